package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows one Windows Metafile, fitted to the screen at zoom 1 and zoom times larger otherwise,
 * shifted by an offset kept in zoomed pixels. The zoom command opens a ZoomCanvas overview, which
 * hands the changed zoom and offset back.
 */
public class ViewerCallback extends Canvas implements CommandListener {
	private Display display;
	private Displayable back;
	private Command zoomCommand;
	private Command backCommand;
	private byte[] data;
	private int zoom=1;
	private int offsetX,offsetY;

	// How the metafile's window maps onto the page being drawn:
	private Scaler scaler=new Scaler();
	private DesignSize window=new DesignSize();
	private DesignSize picture=new DesignSize();
	private int pageX,pageY,pageWidth,pageHeight;
	private int originX,originY,left,top;

	public ViewerCallback(Display display,Displayable back) {
		this.display=display;
		this.back=back;
		zoomCommand=new Command(Localizer.translate("Zoom"),Command.SCREEN,1);
		addCommand(zoomCommand);
		backCommand=new Command(Localizer.translate("Back"),Command.BACK,1);
		addCommand(backCommand);
		setCommandListener(this);
		scaler.attach(this,window);
	}

	public void open(String name,byte[] data) {
		setTitle(name);
		this.data=data;
		zoom=1;
		offsetX=0;
		offsetY=0;
		repaint();
	}

	public void setZoom(int zoom) {
		this.zoom=zoom;
		repaint();
	}

	public void setOffset(int x,int y) {
		offsetX=x;
		offsetY=y;
		repaint();
	}

	public void commandAction(Command c,Displayable d) {
		if( c==zoomCommand ) {
			Image image=Image.createImage(getWidth(),getHeight());
			drawPage(image.getGraphics(),0,0,getWidth(),getHeight());
			ZoomCanvas overview=new ZoomCanvas(display,this);
			overview.setImage(image);
			overview.setZoom(zoom);
			overview.setOffset(offsetX,offsetY);
			display.setCurrent(overview);
		}
		if( c==backCommand ) {
			display.setCurrent(back);
		}
	}

	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0,0,getWidth(),getHeight());
		drawPage(g,-offsetX,-offsetY,getWidth()*zoom,getHeight()*zoom);
	}

	/**
	 * Draws the metafile fitted into the page at x,y. Bytes that are not a metafile draw nothing;
	 * a broken record ends the drawing.
	 */
	private void drawPage(Graphics g,int x,int y,int width,int height) {
		pageX=x;
		pageY=y;
		pageWidth=width;
		pageHeight=height;
		originX=0;
		originY=0;
		try {
			ByteArrayInputStream bytes=new ByteArrayInputStream(data);
			EndianInputStream in=new EndianInputStream(bytes);
			setWindow(width,height);
			int key=in.readInt();
			if( key==0x9AC6CDD7 ) {
				// Placeable header: its bounding box is the window until SETWINDOWEXT.
				in.readShort();
				originX=in.readShort();
				originY=in.readShort();
				setWindow(in.readShort()-originX,in.readShort()-originY);
				in.skip(8);
				key=in.readInt();
			}
			// Standard header: type 1 or 2, nine words long.
			if( key!=0x00090001 && key!=0x00090002 ) return;
			in.skip(6);
			Object[] objects=new Object[in.readUnsignedShort()];
			in.skip(6);
			drawRecords(g,bytes,in,objects);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawRecords(Graphics g,ByteArrayInputStream bytes,EndianInputStream in,Object[] objects) throws IOException {
		int pen=0;
		int brush=0xffffff;
		int textColor=0;
		int penX=0,penY=0;
		while( true ) {
			int size=in.readInt()*2-6;
			int function=in.readUnsignedShort();
			if( in.eof || function==0 || size < 0 || size > bytes.available() ) break;
			int end=bytes.available()-size;
			switch( function ) {
			case 0x020B: // SETWINDOWORG
				originY=in.readShort();
				originX=in.readShort();
				break;
			case 0x020C: // SETWINDOWEXT
				int extentY=in.readShort();
				setWindow(in.readShort(),extentY);
				break;
			case 0x02FA: // CREATEPENINDIRECT, style 5 is the null pen
				int style=in.readUnsignedShort();
				in.skip(4);
				addObject(objects,new int[] {0,style==5 ? -1 : readColor(in)});
				break;
			case 0x02FC: // CREATEBRUSHINDIRECT, style 1 is the null brush
				style=in.readUnsignedShort();
				addObject(objects,new int[] {1,style==1 ? -1 : readColor(in)});
				break;
			case 0x00F7: // CREATEPALETTE
			case 0x0142: // DIBCREATEPATTERNBRUSH
			case 0x01F9: // CREATEPATTERNBRUSH
			case 0x02FB: // CREATEFONTINDIRECT
			case 0x06FF: // CREATEREGION
				addObject(objects,new int[] {2,0});
				break;
			case 0x012D: // SELECTOBJECT
				int[] object=(int[]) objects[in.readUnsignedShort()];
				if( object[0]==0 ) pen=object[1];
				if( object[0]==1 ) brush=object[1];
				break;
			case 0x01F0: // DELETEOBJECT
				objects[in.readUnsignedShort()]=null;
				break;
			case 0x0214: // MOVETO
				penY=mapY(in.readShort());
				penX=mapX(in.readShort());
				break;
			case 0x0213: // LINETO
				int toY=mapY(in.readShort());
				int toX=mapX(in.readShort());
				if( pen >= 0 ) {
					g.setColor(pen);
					g.drawLine(penX,penY,toX,toY);
				}
				penX=toX;
				penY=toY;
				break;
			case 0x0325: // POLYLINE
				drawPolygon(g,readPoints(in,in.readShort()),-1,pen,false);
				break;
			case 0x0324: // POLYGON
				drawPolygon(g,readPoints(in,in.readShort()),brush,pen,true);
				break;
			case 0x0538: // POLYPOLYGON
				int[] counts=new int[in.readShort()];
				for(int i=0;i < counts.length;i++) {
					counts[i]=in.readShort();
				}
				for(int i=0;i < counts.length;i++) {
					drawPolygon(g,readPoints(in,counts[i]),brush,pen,true);
				}
				break;
			case 0x041B: // RECTANGLE
			case 0x0418: // ELLIPSE
				int bottom=mapY(in.readShort());
				int right=mapX(in.readShort());
				int boxTop=mapY(in.readShort());
				int boxLeft=mapX(in.readShort());
				if( brush >= 0 ) {
					g.setColor(brush);
					if( function==0x041B ) g.fillRect(boxLeft,boxTop,right-boxLeft,bottom-boxTop);
					else g.fillArc(boxLeft,boxTop,right-boxLeft,bottom-boxTop,0,360);
				}
				if( pen >= 0 ) {
					g.setColor(pen);
					if( function==0x041B ) g.drawRect(boxLeft,boxTop,right-boxLeft,bottom-boxTop);
					else g.drawArc(boxLeft,boxTop,right-boxLeft,bottom-boxTop,0,360);
				}
				break;
			case 0x0209: // SETTEXTCOLOR
				textColor=readColor(in);
				break;
			case 0x0521: // TEXTOUT: the string is padded to a whole word
				byte[] text=new byte[in.readShort()];
				in.read(text);
				in.skip(text.length%2);
				int textY=mapY(in.readShort());
				g.setColor(textColor);
				g.drawString(new String(text),mapX(in.readShort()),textY,Graphics.TOP|Graphics.LEFT);
				break;
			}
			in.skip(bytes.available()-end);
		}
	}

	/**
	 * Fits the window into the page, keeping its aspect ratio, and centres it there.
	 */
	private void setWindow(int width,int height) {
		window.width=width;
		window.height=height;
		picture.width=pageWidth;
		picture.height=pageHeight;
		if( (long)width*pageHeight > (long)height*pageWidth ) {
			picture.height=(int)((long)height*pageWidth/width);
		} else {
			picture.width=(int)((long)width*pageHeight/height);
		}
		left=pageX+(pageWidth-picture.width)/2;
		top=pageY+(pageHeight-picture.height)/2;
	}

	private int mapX(int x) {
		return left+scaler.scaleX(x-originX,picture);
	}

	private int mapY(int y) {
		return top+scaler.scaleY(y-originY,picture);
	}

	private int[][] readPoints(EndianInputStream in,int count) throws IOException {
		int[][] points=new int[2][count];
		for(int i=0;i < count;i++) {
			points[0][i]=mapX(in.readShort());
			points[1][i]=mapY(in.readShort());
		}
		return points;
	}

	/**
	 * Reads a COLORREF (0x00BBGGRR) as 0xRRGGBB.
	 */
	private int readColor(EndianInputStream in) throws IOException {
		int c=in.readInt();
		return ((c & 0xff) << 16) | (c & 0xff00) | ((c >> 16) & 0xff);
	}

	/**
	 * A new object takes the first free slot of the object table.
	 */
	private void addObject(Object[] objects,Object object) {
		for(int i=0;i < objects.length;i++) {
			if( objects[i]==null ) {
				objects[i]=object;
				return;
			}
		}
	}

	/**
	 * A fill or outline colour below zero is not drawn.
	 */
	private void drawPolygon(Graphics g,int[][] points,int fill,int outline,boolean closed) {
		if( fill >= 0 ) {
			g.setColor(fill);
			PolygonTriangulator.fillPolygon(g,points[0],points[1]);
		}
		if( outline >= 0 ) {
			g.setColor(outline);
			int n=points[0].length;
			for(int i=closed ? 0 : 1;i < n;i++) {
				int j=(i+n-1)%n;
				g.drawLine(points[0][j],points[1][j],points[0][i],points[1][i]);
			}
		}
	}
}
