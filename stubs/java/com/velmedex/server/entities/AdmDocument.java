// Stand-in for the publishing server: a document opened (registered) on the server
package com.velmedex.server.entities;

public class AdmDocument {
    private String dataset;
    private String documentID;
    private String filename;
    private String id;
    private String openedbyUser;
    private String openedon;
    private String ownersession;
    private String path;
    private Integer status;

    public String getDataset() { return dataset; }
    public void setDataset(String dataset) { this.dataset = dataset; }
    public String getDocumentID() { return documentID; }
    public void setDocumentID(String documentID) { this.documentID = documentID; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOpenedbyUser() { return openedbyUser; }
    public void setOpenedbyUser(String openedbyUser) { this.openedbyUser = openedbyUser; }
    public String getOpenedon() { return openedon; }
    public void setOpenedon(String openedon) { this.openedon = openedon; }
    public String getOwnersession() { return ownersession; }
    public void setOwnersession(String ownersession) { this.ownersession = ownersession; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
}
