/*
 * Edits one FileEntry's name and URL: edit binds the entry and copies its values into the two text
 * fields, and onBack copies the field text back into that same entry. edit must be called before
 * the form is shown or left, because loadFields and onBack both read the bound entry.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class AddressForm extends BackForm {
	private FileEntry entry;
	private TextField nameField;
	private TextField urlField;
	
	public AddressForm(Display display,Displayable backTo) {
		super(Localizer.translate("Change Address"),display,backTo);
		nameField=new TextField(Localizer.translate("Name")+":","",100,TextField.ANY);
		this.append(nameField);
		urlField=new TextField(Localizer.translate("URL")+":","http://",100,TextField.URL);
		this.append(urlField);
		this.append("\nEnter URL for a WMF or a WMF directory file.");
	}

	public void edit(FileEntry file) {
		this.entry=file;
		loadFields();
	}

	public void loadFields() {
		nameField.setString(entry.getName());
		urlField.setString(entry.getUrl());
	}

	public void onBack() {
		entry.setName(nameField.getString());
		entry.setUrl(urlField.getString());
	}

}
