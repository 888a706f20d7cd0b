package com.pelreto.obtatra.android.sdk;

/**
 * Advertisement targeting information for the client.
 */
  public class ClientInfo {

    /** Client user-name */
   public String username;
    /** Client e-mail address. */
   public String email;
    /** Client phone number. */
   public String phone;
    /** Client gender. */
   public String gender;
    /** Client age. */
   public String age;
    /** Client marital or romantic relationship status. */
   public String relationship;
    /** Client geolocation. (See method {@link Obtatra#startLocating})*/
   public GEO geo;
    /** Client extra field. */
   public String extra;

   /**
    * Strings are shared and geo is deep-copied; a null geo stays null.
    */
   public static ClientInfo copy(ClientInfo clientInfo) throws IllegalArgumentException {
        if(clientInfo == null) {
            throw new IllegalArgumentException();
        }
        ClientInfo ci = new ClientInfo();
        ci.username = clientInfo.username;
        ci.email = clientInfo.email;
        ci.phone = clientInfo.phone;
        ci.gender = clientInfo.gender;
        ci.age = clientInfo.age;
        ci.relationship = clientInfo.relationship;
        ci.geo = clientInfo.geo != null ? GEO.copy(clientInfo.geo) : null;
        ci.extra = clientInfo.extra;
        return ci;
    }
   
   @Override
	public String toString() {
	    // Shows only username and email, e.g. "<user1,null>" when email is unset.
	    StringBuffer buf = new StringBuffer(24);
	    buf.append("<");
	    buf.append(this.username);
	    buf.append(",");
	    buf.append(this.email);
	    buf.append(">");
	    return buf.toString();
	}
}
