// Stand-in for the publishing server: the rights (read, update, delete, create, exec) of one access rule
package com.velmedex.server.ejb.admin;

public class RightRecord {
    private Integer create;
    private Integer delete;
    private Integer exec;
    private Integer read;
    private Integer update;

    public Integer getCreate() { return create; }
    public void setCreate(Integer create) { this.create = create; }
    public Integer getDelete() { return delete; }
    public void setDelete(Integer delete) { this.delete = delete; }
    public Integer getExec() { return exec; }
    public void setExec(Integer exec) { this.exec = exec; }
    public Integer getRead() { return read; }
    public void setRead(Integer read) { this.read = read; }
    public Integer getUpdate() { return update; }
    public void setUpdate(Integer update) { this.update = update; }
}
