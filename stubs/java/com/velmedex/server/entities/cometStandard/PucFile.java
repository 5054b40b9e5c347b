// Stand-in for the publishing server: the file (and master file) of a document
package com.velmedex.server.entities.cometStandard;

public class PucFile {
    private String filename;
    private String filepath;
    private String id;
    private String masterfilename;
    private String masterfilepath;

    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getFilepath() { return filepath; }
    public void setFilepath(String filepath) { this.filepath = filepath; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMasterfilename() { return masterfilename; }
    public void setMasterfilename(String masterfilename) { this.masterfilename = masterfilename; }
    public String getMasterfilepath() { return masterfilepath; }
    public void setMasterfilepath(String masterfilepath) { this.masterfilepath = masterfilepath; }
}
