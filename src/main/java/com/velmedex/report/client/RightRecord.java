package com.velmedex.report.client;

import java.io.Serializable;

/**
 * Serializable holder for five rights values, each starting at 0.
 */
public class RightRecord implements Serializable{

	/**
	 * Keep this value fixed when fields change so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 4402664450460713864L;

	private Integer read=0;
	private Integer update=0;
	private Integer delete=0;
	private Integer create=0;
	private Integer exec=0;

	/**
	 * @return the read
	 */
	public Integer getRead() {
		return read;
	}
	/**
	 * @param read the read to set
	 */
	public void setRead(Integer read) {
		this.read = read;
	}
	/**
	 * @return the update
	 */
	public Integer getUpdate() {
		return update;
	}
	/**
	 * @param update the update to set
	 */
	public void setUpdate(Integer update) {
		this.update = update;
	}
	/**
	 * @return the delete
	 */
	public Integer getDelete() {
		return delete;
	}
	/**
	 * @param delete the delete to set
	 */
	public void setDelete(Integer delete) {
		this.delete = delete;
	}
	/**
	 * @return the create
	 */
	public Integer getCreate() {
		return create;
	}
	/**
	 * @param create the create to set
	 */
	public void setCreate(Integer create) {
		this.create = create;
	}
	/**
	 * @return the exec
	 */
	public Integer getExec() {
		return exec;
	}
	/**
	 * @param exec the exec to set
	 */
	public void setExec(Integer exec) {
		this.exec = exec;
	}
	
	@Override
	public String toString() {
		// All five values must be non-null, because a null set through a setter makes intValue
		// throw. Create is printed as A, for example R=1, U=0, D=0, A=1, E=0.
		return "R="+read.intValue()+", U="+update.intValue()+", D="+delete.intValue()+", A="+create.intValue()+", E="+exec.intValue();
	}

	
	
}
