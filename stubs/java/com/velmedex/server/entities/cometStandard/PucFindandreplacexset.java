// Stand-in for the publishing server: a find-and-replace entry in a set
package com.velmedex.server.entities.cometStandard;

public class PucFindandreplacexset {
    private PucFindandreplace findAndReplaceID;
    private PucFindandreplaceSet findAndReplaceSetID;
    private Integer id;
    private Integer sort;

    public PucFindandreplace getFindAndReplaceID() { return findAndReplaceID; }
    public void setFindAndReplaceID(PucFindandreplace findAndReplaceID) { this.findAndReplaceID = findAndReplaceID; }
    public PucFindandreplaceSet getFindAndReplaceSetID() { return findAndReplaceSetID; }
    public void setFindAndReplaceSetID(PucFindandreplaceSet findAndReplaceSetID) { this.findAndReplaceSetID = findAndReplaceSetID; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
}
