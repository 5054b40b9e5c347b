// Stand-in for the publishing server: InDesign server settings; the upload folder is a folder under java.io.tmpdir.
package com.velmedex.server.ejb.indesignserver;

import java.io.File;

import javax.ejb.Local;
import javax.ejb.Singleton;

@Singleton
@Local(InDesignServerSettings.class)
public class InDesignServerSettingsBean implements InDesignServerSettings {

    /** The upload folder (created on first use). */
    @Override
    public String getUploadDirectory() {
        File folder = new File(System.getProperty("java.io.tmpdir"), "standin-upload");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
