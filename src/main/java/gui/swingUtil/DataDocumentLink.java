/*
 * Stores an EventCatcher and a name so subclasses can report GUI changes under that name.
 */
package gui.swingUtil;

public class DataDocumentLink {
	protected EventCatcher document	 = null;
	protected String       dataName  = null;

	/// Constructor, stores data recipient
	public DataDocumentLink(EventCatcher doc, String qualifier) {
		document = doc;
		dataName = qualifier;
	}
}
