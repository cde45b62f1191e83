/*
 * Mutable cursor record bound to one Parser; lastIndex starts at -1, every other counter at 0, and
 * token at null.
 */
package unnamed;

public class ParseState {
	public int lastIndex;
	public int lineNumber;
	public int position;
	public int tokenStart;
	public int tokenCount;
	public int depth;
	public int flags;
	public String token;
	public final Parser owner;
	
	public ParseState(Parser owner) {
		this.owner=owner;
		lastIndex=-1;
		lineNumber=0;
		position=0;
		tokenStart=0;
		tokenCount=0;
		depth=0;
		flags=0;
		token=null;
	}
}
