package com.ibm.microedition.media;

/**
 * This interface contains MIME types, protocol names
 * and other constants supported/used globally across
 * the player implementation.
 *
 */
public interface MediaConstants {
    /*
    * MIME types supported by the MMAPI
    */
    public static final String MIME_TYPE_M4V = "video/m4v";

    /**
    * The MIME type for WAV format
    */
    public static final String MIME_TYPE_WAVE = "audio/wav";
    
    /**
     * Alternative spelling of the WAV type with the x- prefix; players should accept both.
     */
    public static final String MIME_TYPE_XWAVE = "audio/x-wav";

    /**
    * The MIME type for Tone format
    */
    public static final String MIME_TYPE_TONE = "audio/x-tone-seq";

    /**
    * The MIME type for MPEG video format
    */
    public static final String MIME_TYPE_MPEG = "video/mpeg";

    /**
    * The MIME type for MP3 format
    */
    public static final String MIME_TYPE_MP3 = "audio/mpeg";

    /**
    * The MIME type for MP3 format with x- prefix
    */
    public static final String MIME_TYPE_XMPEG = "audio/x-mpeg";

    /**
    * The MIME type for MP3 format with x-mp3 prefix
    */
    public static final String MIME_TYPE_X_MP3 = "audio/x-mp3";

    /**
    * The MMAPI MIME type for MP3 format with mp3 subtype
    */
    public static final String MIME_TYPE_MMP3 = "audio/mp3";

    /**
    * The MMAPI MIME type for MP3 format with shorter extension "mpg"
    */
    public static final String MIME_TYPE_MPG = "audio/mpg";
    

    /**
    * MIDI MIME type
    */
    public static final String MIME_TYPE_MIDI = "audio/midi";
    
    /**
     * MID MIME type
    */
    public static final String MIME_TYPE_MID = "audio/mid";
    
    /**
     * MIDI MIME type
     */
     public static final String MIME_TYPE_XMIDI = "audio/x-midi";
     
     /**
      * MID MIME type
     */
     public static final String MIME_TYPE_XMID = "audio/x-mid";

    /**
     * Multi-timbre MIDI MIME type
    */
    public static final String MIME_TYPE_SPMIDI = "audio/sp-midi";


    /**
     * AU MIME type
     */
    public static final String MIME_TYPE_BASIC = "audio/basic";
    
    /**
     * AU MIME type
     */
    public static final String MIME_TYPE_XAU = "audio/x-au";

    /**
     * AU MIME type
     */
    public static final String MIME_TYPE_AU = "audio/au";

    /**
    * The MMAPI MIME type for x-basic format
    */
    public static final String MIME_TYPE_XBASIC = "audio/x-basic";

    /**
    * The MMAPI MIME type for AIFF file format
    */
    public static final String MIME_TYPE_AIFF = "audio/x-aiff";
    
    /**
     * The MIME type for AMR-NB audio format
     */
     public static final String MIME_TYPE_AMR = "audio/amr";
    
     /**
      * The MIME type for AMR-NB audio format
      */
      public static final String MIME_TYPE_XAMR = "audio/x-amr";
    
     /**
      * The MIME type for AMR-WB audio format
      */
      public static final String MIME_TYPE_AMR_WB = "audio/amr-wb";     
      
      /**
       * The MIME type for AMR-WB+ audio format
       */
       public static final String MIME_TYPE_AMR_WBPLUS = "audio/amr-wb+";          

    /**
     * The MIME type for RMF audio format
     */
     public static final String MIME_TYPE_RMF = "audio/rmf";
    
     /**
      * The MIME type for RMF audio format
      */
      public static final String MIME_TYPE_XRMF = "audio/x-rmf";
     
      /**
       * The MIME type for Beatnik RMF audio format
       */
       public static final String MIME_TYPE_BEATNIT_XRMF = "audio/x-beatnik-rmf";

       /**
        * The MIME type for MMF audio format
        */
        public static final String MIME_TYPE_MMF = "audio/smaf";

        /**
         * The vendor specific MIME type for MMF audio format
         */
         public static final String MIME_TYPE_VNDMMF = "application/vnd.smaf";
         
         /**
          * The vendor specific MIME type for MMF audio format
          */
          public static final String MIME_TYPE_VNDXMMF = "application/vnd.x-smaf";       

      /**
       * The MIME type for IMELODY audio format
       */
       public static final String MIME_TYPE_IMY = "audio/imelody";
      
       /**
        * The MIME type for IMELODY audio format
        */
        public static final String MIME_TYPE_XIMY = "audio/x-imelody";    

    /**
    * The MIME type for MPEG-4 format
    */
    public static final String MIME_TYPE_MP4 = "application/mpeg4-generic";
    /**
    * The MIME type for 3GPP format
    */
    public static final String MIME_TYPE_3GP = "video/3gpp";
    
    /**
    * The MIME type for 3GPP audio content format
    */
    public static final String MIME_TYPE_3GA = "audio/3gpp";
    
    /**
     * Extensible Music Format variants: plain, type 0, type 1, and the mobile profile.
     */
    public static final String MIME_TYPE_XMF = "audio/xmf";
    public static final String MIME_TYPE_XMF0 = "audio/xmf0";
    public static final String MIME_TYPE_XMF1 = "audio/xmf1";
    public static final String MIME_TYPE_MXMF = "audio/mobile-xmf";

    /*
    * MMAPI-specific constants
    */

    /**
     * Protocol name for locally connected media devices
     */
    public final static String PROTOCOL_DEVICE = "device";

    /**
     * Protocol name for HTTP access
     */
    public final static String PROTOCOL_HTTP =  "http";
    
    /**
     * Protocol name for secure HTTP access
     */
    public final static String PROTOCOL_HTTPS = "https";

    /**
     * Protocol name for file access
     */
    public final static String PROTOCOL_FILE =   "file";
    
    /**
     * Protocol name for capture device access
     */
    public final static String PROTOCOL_CAPTURE =   "capture";


}
