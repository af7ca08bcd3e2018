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
        
        final File file1 = file;
        String s = null;
        String s1;
        int i;
        if ((i = (s1 = file1.getName()).lastIndexOf('.')) > 0 && i < s1.length() - 1)
            s = s1.substring(i + 1).toLowerCase();
        
        final String s2 = s;
        if(s2 != null)
            if(!s2.equals("tab") && !s2.equals("txt") && !s2.equals("rtf"))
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
