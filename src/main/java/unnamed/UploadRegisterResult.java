/*
 * Holds the register call's status, message and returned identity and token fields.
 */
package unnamed;

public final class UploadRegisterResult {
	
	public int status;
	public String message;
	public String mpId;
	public String mpToken;
	public String mpExpire;
	public String token;

}
