package java.awt.datatransfer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A <code>DataFlavor</code> provides meta information about data. 
 * <code>DataFlavor</code> is typically used by a 
 * <code>Clipboard</code> and Drag and Drop operations to 
 * determine if the data to be transferred is available in a desired 
 * flavor and, if so, to retrieve it in that flavor. 
 *
 * @see                Transferable
 * @see                Clipboard
 */
public class DataFlavor implements Externalizable, Cloneable {
    static final long serialVersionUID = 8367026044764648243L;
    
    /**
     * The java data transfer mime type.  A singleton in the form of 
     * a String.
     */
    static final String serializedObjectMimeType = "application/x-java-serialized-object";

    /**
     * A representation class for the <code>DataFlavor</code>.
     */
    Class representationClass;
    
    /**
     * The MIME type, including its parameters. 
     */    
    String mimeType;
    
    /**
     * The human presentable name for the <code>DataFlavor</code>.
     */    
    String humanPresentableName;
 
    
   /**
    * A predefined <code>DataFlavor</code> for transferring Strings. 
    */
    public static final DataFlavor stringFlavor;
    
   /**
    * A predefined <code>DataFlavor</code> for transferring plain 
    * text in an InputStream. 
    */
    public static final DataFlavor plainTextFlavor;

    static {
        stringFlavor = new DataFlavor(String.class, "Unicode String");

        // Has no class= parameter, so the representation class is java.io.InputStream, and ";
        // class=java.io.InputStream" is appended to the stored type.
        plainTextFlavor = new DataFlavor("text/plain; charset=unicode",
                                         "Plain Text");
    }

    /**
     * Constructs an uninitialized DataFlavor.
     */
    public DataFlavor() {
	super();
    }
    
    /**
     * Constructs a DataFlavor that represents a Java class.
     * <br>The returned DataFlavor will have the following characteristics:
     * <br>the primary MIME type will be "application"
     * <br>the sub MIME type will be "x-java-serialized-object"
     * <p>
     * If <code>humanPresentableName</code> is null, the MIME type without
     * its parameters is used as the human presentable name.
     * @param representationClass The class used to transfer the data 
     *   represented by this <code>DataFlavor</code>.
     * @param humanPresentableName the human presentable name, or null
     */
    public DataFlavor(Class representationClass, String humanPresentableName) {
        // Example: for String.class the type is "application/x-java-serialized-object;
        // class=java.lang.String".
        this.mimeType = new StringBuffer()
            .append(serializedObjectMimeType)
            .append("; class=")
            .append(representationClass.getName()).toString();
        
        this.representationClass = representationClass;

        initializeHumanPresentableName(humanPresentableName);
    }
    
    
    /**
     * Constructs a DataFlavor that represents a mime type.
     * If no "class=" parameter is given, java.io.InputStream is used
     * as the representation class.
     * @param mimeType the MIME type
     * @param humanPresentableName the human presentable name, or null
     * 
     * @exception IllegalArgumentException if parsing the mimeType 
     * failed. <br>If the mimeType is "application/x-java-serialized-object",
     * then this exception will be thrown if there was no "class=<representation
     * class name>" parameter specified as part of the mimeType String.
     * <br>It is also thrown if the representation class cannot be found.
     * 
     * @see #getRepresentationClass()
     * @see #getMimeType()
     * @see #getHumanPresentableName()
     */
    public DataFlavor(String mimeType, String humanPresentableName) {
	// check for valid arguments
	int parse = mimeType.indexOf('/');
	// Exactly one '/' is allowed in the whole string, parameters included. Example: "text/plain"
	// passes; "text" and "a/b/c" throw.
	if ((parse == -1) || 
			(parse != mimeType.lastIndexOf('/'))) {
			
		throw new IllegalArgumentException("failed to parse:" + mimeType );
	}
	
	
	this.mimeType = mimeType;

	// Runs after mimeType is stored, since it reads it and may extend it. A null name is then
	// derived from the final mimeType.
	initializeRepresentationClass();
	initializeHumanPresentableName(humanPresentableName);
    }

    /**
     * String representation of this DataFlavor. 
     * The String contains the name of the <code>DataFlavor</code> class,
     * the name of the representation class and this 
     * <code>DataFlavor</code>'s mime type.
     */
    public String toString() {
	StringBuffer string = new StringBuffer("");
	string.append(this.getClass().getName());
	string.append("[");
	string.append("representationClass=");
	string.append(getRepresentationClass().getName());
        string.append(",mimeType=");
	string.append(getMimeType());
	string.append("]");
	return string.toString();    
    }
    
    /**
     * Gets the mime type of this <code>DataFlavor</code>, including
     * its parameters.
     */    
    public String getMimeType() {
	return mimeType;
    }
    
   /**
    * Get the representation class for this <code>DataFlavor</code>.
    */
    public Class getRepresentationClass() {
	return representationClass;
    }
    
    /**
     * Get the human presentable name for this <code>DataFlavor</code>.
     */    
    public String getHumanPresentableName() {
	return humanPresentableName;
    }
    
    /**
     * Set the human presentable name for this <code>DataFlavor</code>.
     */
    public void setHumanPresentableName(String humanPresentableName) {
	
	this.humanPresentableName = humanPresentableName;
    }
    
    /**
     * Returns whether the given object is a <code>DataFlavor</code>
     * equal to this one.
     * 
     * @param o to compare
     */     
    public boolean equals(Object o) {
	return (o instanceof DataFlavor) ? equals((DataFlavor)o) : false;
    }
    
    /**
     * Two flavors are equal if their MIME types without parameters match
     * (for "text/plain" the charset parameters must match too) and they
     * have the same representation class.
     * 
     * @param doFlavor to check for equality
     */ 
    public boolean equals(DataFlavor doFlavor) {
	// Identity is checked first, then null.
	if (doFlavor == this) return true;

	if (doFlavor == null) return false;

    	// Representation classes are compared by identity.
    	return	( 	
    	
    		isMimeTypeEqualIncludingCharset(doFlavor)
    		&& 
    		(getRepresentationClass() == doFlavor.getRepresentationClass())
    		
    		);    
    }

    /**
     * Compute the hashcode for this <code>DataFlavor</code> from what equals compares: the
     * MIME type without parameters and the representation class.
     */
    public int hashCode() {
	return extractMimeType(getMimeType()).hashCode() + getRepresentationClass().hashCode();
    }

    
    /**
     * Returns whether the given <code>DataFlavor</code> is non null
     * and equal to this one.
     */
    public boolean match(DataFlavor doFlavor) {
    	if (doFlavor == null)return false;
	return equals(doFlavor);    
    }

    /**
     * Returns whether the String matches or not the primary and sub 
     * components of the mime type of a <code>DataFlavor</code>.
     */    
	 public boolean isMimeTypeEqual(String _mimeType) {
 	// Compares everything before the first ';' exactly, spaces and case included. Example:
 	// "text/plain; charset=x" matches "text/plain".
 	return extractMimeType(getMimeType()).equals(extractMimeType(_mimeType));
    }

   /**
    * Returns whether the mime type of the given DataFlavor matches
    * the primary and sub components of the mime type of this
    * <code>DataFlavor</code>.
    */    
   public final boolean isMimeTypeEqual(DataFlavor flavor) {
	return isMimeTypeEqual(flavor.getMimeType());
    }

    /**
     * Serialize this <code>DataFlavor</code>: writes the mime type,
     * the human presentable name and the name of the representation class.
     */
    public void writeExternal(ObjectOutput os)
	throws IOException
    {

	// Written in the order readExternal reads it: mime type, name, class name.
	os.writeUTF(mimeType);
	os.writeUTF(humanPresentableName);
	os.writeUTF(representationClass.getName());
    }

    /**
     * Deserialize this <code>DataFlavor</code>.
     */
    public void readExternal(ObjectInput is)
	throws IOException, ClassNotFoundException
    {
	mimeType = is.readUTF();
	humanPresentableName = is.readUTF();

	String rcn = is.readUTF();
	// An empty class name leaves representationClass unchanged.
	if (rcn.length() != 0) {
	    representationClass = Class.forName(rcn);
	}
    }

    /**
     * Clone this <code>DataFlavor</code>.
     * @return clone of this <code>DataFlavor</code>.
     */
    public Object clone() throws CloneNotSupportedException {
	DataFlavor newFlavor = null;
	try {
	    newFlavor = (DataFlavor)super.clone();
	} catch( CloneNotSupportedException e) {
	    return null;
	} 
	return newFlavor;
    }


    /**
     * Returns the mime type unchanged.
     */
    protected String normalizeMimeType(String mimeType) {
    	return mimeType;    	
    }

    protected String normalizeMimeTypeParameter(String parameterName, String parameterValue) {
	return parameterValue;
    }

    private void initializeHumanPresentableName(String humanPresentableName) {
		if (humanPresentableName == null) {
			setHumanPresentableName(extractMimeType(mimeType));
		} else {
			setHumanPresentableName(humanPresentableName);
		}
       
    }
    
    private String extractMimeType(String mimeTypeX) {
    	// Cuts at the first ';'. Example: "text/plain; charset=unicode" gives "text/plain".
    	int parseIndex = mimeTypeX.indexOf(';');
    	if (parseIndex != -1) {
    		mimeTypeX = mimeTypeX.substring(0, parseIndex);
    	}
       	return mimeTypeX;
    }
    

    private void initializeRepresentationClass() {
	String className = "java.io.InputStream";
	// The first "class=" anywhere in the string counts. Example: "text/html;
	// class=java.lang.String; x=1" gives java.lang.String.
	int classParamLoc = mimeType.indexOf("class=");
	if (classParamLoc == -1) {
		
		// Serialized-object types must name their class.
		if (mimeType.startsWith(serializedObjectMimeType)) {
		    throw new IllegalArgumentException("no representation class specified for:"+mimeType);
		} else {
			//no class parameter: InputStream is assumed
			mimeType = mimeType + "; class="+className;
		}	
	} else {
	    String eqString = mimeType.substring(classParamLoc+"class=".length());
	    int semi = eqString.indexOf(';');
	    if (semi == -1) {
		className = eqString;
	    } else {
		className = eqString.substring(0, semi);
	    }
	}
	// A class that cannot be found is reported as IllegalArgumentException.
	try {
	    representationClass = Class.forName(className);
	} catch(ClassNotFoundException e) {
		throw new IllegalArgumentException("could not locate representationClass "+className);
	}	
    }

    private boolean isMimeTypeEqualIncludingCharset(DataFlavor _flav) {
    	boolean initEq = isMimeTypeEqual(_flav);
    	if (initEq == false) {
    		return false;
    		
    	} else if (extractMimeType(getMimeType()).equals("text/plain")) {
    		
    		String charset = getMimeParameter("charset");
    		String otherCharset = _flav.getMimeParameter("charset");
    		return (charset == null) ? (otherCharset == null) : charset.equals(otherCharset);
    	}
    	return initEq;
    }

    private String getMimeParameter(String paramName) {
	
	// Takes the first "name=" anywhere. The value runs to the next ';' or the end and is not
	// trimmed. Example: "text/plain; charset=unicode" gives "unicode".
	int index = getMimeType().indexOf(paramName+"=");
	if (index == -1) return null;
	
	int valLoc = index+(paramName +"=").length();
	String paramVal = getMimeType().substring(valLoc);	
	int semi = paramVal.indexOf(';');
	if (semi == -1) semi = paramVal.length();
	paramVal = paramVal.substring(0, semi);	
	return paramVal;
    }

} // class DataFlavor
