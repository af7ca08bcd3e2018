/*
 * File chooser filter that accepts directories, so the user can still navigate, plus files whose
 * lowercased name ends in ".txt", e.g. "NOTES.TXT".
 */
package cydevia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class TextFileFilter extends FileFilter
{    
    public final boolean 
    accept(File file)
    {
        if(file.isDirectory())
            return true;
        return(file.getName().toLowerCase().endsWith(".txt"));
    }
    
    public final String 
    getDescription()
    {
        return("Text Files");
    }
}
