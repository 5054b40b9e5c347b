// Stand-in for the publishing server: a note on a document, spread or page, with its comments
package com.velmedex.server.ejb.xml.note;

import java.util.List;

public class Note {
    private Stamp changed;
    private List<Comment> comments;
    private Stamp created;
    private String id;
    private ParentIDs parentIDs;
    private Reference reference;
    private Stamp responsible;
    private String title;
    private String type;

    public Stamp getChanged() { return changed; }
    public void setChanged(Stamp changed) { this.changed = changed; }
    public List<Comment> getComments() { return comments; }
    public void setComments(List<Comment> comments) { this.comments = comments; }
    public Stamp getCreated() { return created; }
    public void setCreated(Stamp created) { this.created = created; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public ParentIDs getParentIDs() { return parentIDs; }
    public void setParentIDs(ParentIDs parentIDs) { this.parentIDs = parentIDs; }
    public Reference getReference() { return reference; }
    public void setReference(Reference reference) { this.reference = reference; }
    public Stamp getResponsible() { return responsible; }
    public void setResponsible(Stamp responsible) { this.responsible = responsible; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    /** Who did something to the note, and the state it left. */
    public static class Stamp {
        private String user;
        private String state;

        public String getUser() { return user; }
        public void setUser(String user) { this.user = user; }
        public String getState() { return state; }
        public void setState(String state) { this.state = state; }
    }

    /** The spread and page a note sits on. */
    public static class ParentIDs {
        private String spread;
        private String page;

        public String getSpread() { return spread; }
        public void setSpread(String spread) { this.spread = spread; }
        public String getPage() { return page; }
        public void setPage(String page) { this.page = page; }
    }

    /** What a note refers to (page, pageindex, spread, ...). */
    public static class Reference {
        private String type;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
    }
}
