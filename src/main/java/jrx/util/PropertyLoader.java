/*
 * Loads, once at construction, a language property set chosen by the default locale with an
 * English fallback, plus a version property set, and serves lookups that turn any missing file or
 * key into an empty string.
 */
package jrx.util;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class PropertyLoader {
   private Properties propLanguage;
   private Properties propVersion;

   public PropertyLoader() {
      init();
   }

   private void init() {
      // For a default locale language of "de" this names jrx_de.properties under the language
      // resource path.
      String sResFile = "jrx_" + Locale.getDefault().getLanguage().toLowerCase() + ".properties";

      propLanguage=new Properties();
      try {
         propLanguage.load(CResourceLoader.getResourceStream(JRxConstants.LANGUAGEPATH,sResFile));
      } catch (Exception e) {
         try {
            propLanguage.load(CResourceLoader.getResourceStream(JRxConstants.LANGUAGEPATH,"jrx_en.properties"));
         } catch (IOException IOe) {
            // A null set makes every later getText call return an empty string.
            propLanguage=null;
         }
      }

      propVersion=new Properties();
      try {
         propVersion.load(CResourceLoader.getResourceStream(JRxConstants.VERSIONPATH,"jrx.properties"));
      } catch (Exception e) {
         propVersion=null;
      }
   }

   public String getValue(Properties prop, String sKey) {
      String sValue="";
      if ( prop != null ) {
         sValue = prop.getProperty(sKey);
         if ( sValue == null ) {
            return "";
         }
      }
      return sValue;
   }

   public String getText( String sID ) {
      return getValue(propLanguage, sID);
   }

   public char getMnemonic( String sID ) {
      String sText = getText(sID);
      // Missing text yields '.' as the mnemonic; otherwise the text's first character is used.
      if ( sText.equals("") ) return '.';
      else return sText.charAt(0);
   }

   protected String getJREVersion() {
      return getValue(propVersion,JRxConstants.JREVERSION);
   }
   public String getJREVersionString() {
      return "JRE " + getJREVersion();
   }
}
