/*
 * Stores float tables as tab-separated text files in a named directory under the device's external
 * storage, and lists files by name suffix. All writing goes through one shared buffered writer
 * field. OpenFileSD creates it, any number of writeFileSD calls add rows to it, and CloseFileSD
 * closes it, so calls must come in that order. readFileSD opens its own readers and returns a
 * column-major array. The listing methods only look at names and never touch the writer.
 */
package com.lorvitro.device.domini.file;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileManager {
    /**
     * Set only by a successful OpenFileSD; every writeFileSD skips writing while it is null.
     */
    private BufferedWriter bw;
    /**
     * Directory name relative to the external storage root, used by both OpenFileSD and
     * readFileSD.
     */
    private String DIR_SD;

    public FileManager(String dirName) {
        DIR_SD = dirName;
    }

    public void OpenFileSD(String fileName, boolean append) {
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + "/" + DIR_SD);
            // The result of mkdirs is ignored, so a directory that already exists is fine.
            dir.mkdirs();
            File file = new File(dir, fileName);
            // With append false the file is truncated; if this throws, bw keeps whatever value it
            // had before.
            bw = new BufferedWriter(new FileWriter(file, append));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void CloseFileSD() {
        try {
            // Must follow a successful OpenFileSD, since a null bw throws NullPointerException
            // here. Rows stay buffered until this close flushes them.
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each inner array becomes one column, matching readFileSD's [column][row] layout. data must
     * be non-empty, and every inner array needs at least data[0].length values.
     */
    public void writeFileSD(float[][] data) {
        String str;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;

        try {
            if (bw != null) {
                // Rows are indexed by j and columns by i, so data = {{1,2},{3,4}} writes
                // "1.0\t3.0\t" and then "2.0\t4.0\t", each on its own line. Every value, the last
                // included, is followed by a tab.
                for(int j=0; j<data[0].length; j++) {
                    for(int i=0; i< data.length; i++)
                    {
                        str=String.valueOf(data[i][j]) + "\t";
                        bw.write(str);
                    }
                    bw.write("\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * values must be at least as long as times.
     */
    public void writeFileSD(float[] times, float[] values) {
        String str;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;

        try {
            if (bw != null) {
                // Each line holds one time and its value, e.g. times {0.5} and values {7} give
                // "0.5\t7.0\t".
                for(int j=0; j<times.length; j++) {
                        str=String.valueOf(times[j]) + "\t";
                        bw.write(str);
                        str=String.valueOf(values[j]) + "\t";
                        bw.write(str);
                        bw.write("\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * times is the first column. Every values[i] needs at least times.length values.
     */
    public void writeFileSD(float[] times, float[][] values) {
        String str;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;

        try {
            if (bw != null) {
                for(int j=0; j<times.length; j++) {
                    str=String.valueOf(times[j]) + "\t";
                    bw.write(str);
                    for(int i=0; i< values.length; i++) {
                        str=String.valueOf(values[i][j]) + "\t";
                        bw.write(str);
                    }
                    bw.write("\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public float[][] readFileSD(String fileName) {
        // Returned as is when storage is not mounted or the file cannot be read, so callers get
        // one empty column rather than null.
        float[][] buff = new float[1][0];

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File (sdCard.getAbsolutePath() + "/" + DIR_SD);
            dir.mkdirs();
            File file = new File(dir, fileName);

            // Both readers are closed however reading ends.
            try (BufferedReader br = new BufferedReader(new FileReader(file));
                 BufferedReader br1 = new BufferedReader(new FileReader(file))) {
                int count=0;
                int columns=0;
                String line;
                line=br.readLine();
                while (line != null) {
                    // the column count is taken from the second line
                    if(count==1)
                        columns = line.split("\t").length;
                    count++;
                    line=br.readLine();
                }

                // For three lines whose second is "1.0\t2.0\t", split drops the trailing empty
                // field, giving 2 columns and a 2 by 3 array. With fewer than two lines, columns
                // stays 0.
                buff = new float[columns][count];
                line=br1.readLine();
                count=0;
                while (line != null) {
                    String[] res = line.split("\t");
                    // Fields beyond the column count are ignored, and shorter lines leave their
                    // missing cells at 0.
                    int max = buff.length < res.length ? buff.length : res.length;
                    for(int i=0; i< max; i++)
                        buff[i][count]=Float.valueOf(res[i]);
                    count++;
                    line=br1.readLine();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buff;
    }

    public String[] getFileNames(File parentDir, String ext) {
            String[] fileNamesList = new String[0];

            if(parentDir!=null) {
                File[] files = parentDir.listFiles();
                if(files!=null) {
                    // One slot per directory entry; count advances for every entry, so names not
                    // ending in ext leave their slot null.
                    fileNamesList = new String[files.length];
                    int count = 0;
                    for (File file : files) {
                        if (file.getName().endsWith(ext)) {
                            fileNamesList[count] = file.getName();
                        }
                        count = count + 1;
                    }
                }
            }
            return fileNamesList;
    }

    public static List<String> getListFileNames(File parentDir, String ext) {
        List<String> result = new ArrayList<>();
        // parentDir must be non-null; listFiles returns null for a non-directory or an unreadable
        // one, which yields an empty list.
        File[] files = parentDir.listFiles();

        if (files != null) {
            for (File file : files) {
                 if (file.getName().endsWith(ext)) {
                    result.add(file.getName());
                 }
                // Recurses into subdirectories, returning names from any depth without their
                // paths; a matching directory name is added and also searched.
                if (file.isDirectory()) {
                    result.addAll(getListFileNames(file, ext));
                }
            }
        }
        return result;
    }
}
