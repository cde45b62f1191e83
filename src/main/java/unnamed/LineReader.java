/*
 * Extracts pieces of a string in place: lineAt returns the line starting at pos without its \n or
 * \r\n ending, and tokenAt returns the text from start up to the next separator, the rest of the
 * string, or "" past the end.
 */
package unnamed;

public class LineReader {
	public String lineAt(String s,int pos) {
		int next=s.indexOf('\n',pos);
		if( next < 0 ) {
			return s.substring(pos);
		} else if( next == pos || s.charAt(next-1) != '\r' ) {
			return s.substring(pos,next);
		} else {
			return s.substring(pos,next-1);
		}
	}
	
	public String tokenAt(String s, int start,char sep) {
		int next=s.indexOf(sep,start);
		if( next < 0 ) {
			if( start < s.length() ) {
				return s.substring(start);
			} else {
				return "";
			}
		} else {
			return s.substring(start,next);
		}
	}
}
