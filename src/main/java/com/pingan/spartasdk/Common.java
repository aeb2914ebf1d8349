/*
 * Small file helpers used by the device-info code. They write a string to a file, read a file back
 * with its lines either joined directly or each followed by a newline, and test whether a path
 * exists. Each helper swallows its exceptions and returns a fallback (false or an empty string)
 * instead of throwing. Directory and file name are joined by plain concatenation, so the directory
 * argument must already end with a separator.
 */
package com.pingan.spartasdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Common {
    static boolean saveToFile(String src, String path, String filename){
        BufferedWriter bw = null;
        boolean success = false;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
                dir.createNewFile();
            }
            File file = new File(path+filename);
            file.createNewFile();
            // The false flag opens the file for overwrite, so any earlier content is replaced
            // rather than appended to.
            bw = new BufferedWriter(new FileWriter(file, false));
            bw.write(src);
            bw.flush();
            success = true;
        } catch (IOException e) {
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e) { }
        }
        return success;
    };
    /**
     * Line breaks are dropped, so a file holding "a\nb" comes back as "ab". A missing file or read
     * error returns "".
     */
    static String getFromFile(String path, String filename){
        try {
            File file = new  File(path+filename);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            StringBuffer strBuffer = new StringBuffer();
            while ((tempString = reader.readLine()) != null) {
                strBuffer.append(tempString);
            }
            reader.close();
            return strBuffer.toString();
        }catch (Exception e){ }
        return "";
    };
    static boolean isFileExists(String url){
        boolean exists = false;
        try{
            File file = new File(url);
            // An empty path counts as missing. A null path throws inside the try, so it also
            // yields false.
            if (url.length() > 0 && file.exists()) {
                exists = true;
            }
        }catch (Exception e){ }
        return exists;
    }
    static String readFile(String filePath) {
        String res = "";
        BufferedReader reader = null;
        try {
            if(isFileExists(filePath)) {
                reader = new BufferedReader(new FileReader(filePath));
                String tempString = null;
                while ((tempString = reader.readLine()) != null) {
                    // A newline is added after every line, including the last, so callers trim the
                    // result. A missing file returns "" without opening anything.
                    res += tempString + "\n";
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e){ }
        }
        return res;
    }
}
