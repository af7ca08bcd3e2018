/*
 * Swing file-chooser filter that shows every directory and any file whose extension, compared
 * case-insensitively, is tab, txt or rtf. Files with no extension are hidden.
 */
package cydevia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class MibFileFilter extends FileFilter
{    
    public final boolean 
    accept(File file)
    {
        if(file.isDirectory())
            return true;
        
        String extension = null;
        String name;
        int dot;
        // A dot at index 0 or as the last character gives no extension, so ".txt" and "report."
        // are both rejected.
        if ((dot = (name = file.getName()).lastIndexOf('.')) > 0 && dot < name.length() - 1)
            extension = name.substring(dot + 1).toLowerCase();
        
        if(extension != null)
            if(!extension.equals("tab") && !extension.equals("txt") && !extension.equals("rtf"))
                return false;
            else return(true);
        return false;
    }
    
    public final String 
    getDescription()
    {
        return("MIBWalker Files");
    }
}
