package unnamed;

/**
 * Owner of a ParseState.
 */
public class Parser {
}
