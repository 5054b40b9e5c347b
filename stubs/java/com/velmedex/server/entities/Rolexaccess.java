// Stand-in for the publishing server: the rights of a role on an access right
package com.velmedex.server.entities;

public class Rolexaccess {
    private Integer createRight;
    private Integer deleteRight;
    private Integer execRight;
    private Integer readRight;
    private RolexaccessPK rolexaccessPK;
    private Integer updateRight;

    public Integer getCreateRight() { return createRight; }
    public void setCreateRight(Integer createRight) { this.createRight = createRight; }
    public Integer getDeleteRight() { return deleteRight; }
    public void setDeleteRight(Integer deleteRight) { this.deleteRight = deleteRight; }
    public Integer getExecRight() { return execRight; }
    public void setExecRight(Integer execRight) { this.execRight = execRight; }
    public Integer getReadRight() { return readRight; }
    public void setReadRight(Integer readRight) { this.readRight = readRight; }
    public RolexaccessPK getRolexaccessPK() { return rolexaccessPK; }
    public void setRolexaccessPK(RolexaccessPK rolexaccessPK) { this.rolexaccessPK = rolexaccessPK; }
    public Integer getUpdateRight() { return updateRight; }
    public void setUpdateRight(Integer updateRight) { this.updateRight = updateRight; }

    /** The key of the row. */
    public static class RolexaccessPK {
        private String keyname;
        private String roleName;

        public String getKeyname() { return keyname; }
        public void setKeyname(String keyname) { this.keyname = keyname; }
        public String getRoleName() { return roleName; }
        public void setRoleName(String roleName) { this.roleName = roleName; }
    }
}
