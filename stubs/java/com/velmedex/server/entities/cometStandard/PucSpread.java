// Stand-in for the publishing server: a spread of a document
package com.velmedex.server.entities.cometStandard;

public class PucSpread {
    private String description;
    private String documentId;
    private Float heightPt;
    private String id;
    private String label;
    private Integer pagecount;
    private String previewType;
    private Integer sort;
    private String startpage;
    private String updatedby;
    private String updatedon;
    private Float widthPt;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public Float getHeightPt() { return heightPt; }
    public void setHeightPt(Float heightPt) { this.heightPt = heightPt; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public Integer getPagecount() { return pagecount; }
    public void setPagecount(Integer pagecount) { this.pagecount = pagecount; }
    public String getPreviewType() { return previewType; }
    public void setPreviewType(String previewType) { this.previewType = previewType; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public String getStartpage() { return startpage; }
    public void setStartpage(String startpage) { this.startpage = startpage; }
    public String getUpdatedby() { return updatedby; }
    public void setUpdatedby(String updatedby) { this.updatedby = updatedby; }
    public String getUpdatedon() { return updatedon; }
    public void setUpdatedon(String updatedon) { this.updatedon = updatedon; }
    public Float getWidthPt() { return widthPt; }
    public void setWidthPt(Float widthPt) { this.widthPt = widthPt; }
}
