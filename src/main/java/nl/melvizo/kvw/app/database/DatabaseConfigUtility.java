package nl.melvizo.kvw.app.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DatabaseConfigUtility extends OrmLiteConfigUtil {
    public static void main(String[] args) throws Exception {
        // The path is relative, so run this main from the project root.
        File configFile = new File("src/main/res/raw/ormlite_config.txt");

        // Try to create file, try to continue if the file already exists.
        if (!configFile.createNewFile() && !configFile.exists()) {
            throw new RuntimeException("Could not create database file!");
        }

        writeConfigFile(configFile);
    }
}
