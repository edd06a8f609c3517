/*
 * Holds the attribute keys "body" and "subject" as shared string constants.
 */
package tasks.output;

public class AttributeContants {

	public static final String BODY = "body";
	public static final String SUBJECT = "subject";
	
}
