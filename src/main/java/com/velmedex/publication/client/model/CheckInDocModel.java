/*
 * GXT model data for a document entry (ids, name, labels, opener, dataset, open time, status, path
 * and creator), all held as named properties. setLabel and setLabel2 also keep a derived
 * visibleLabel property current. It shows label2 when that is non-empty, otherwise label,
 * otherwise the empty string.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class CheckInDocModel extends BaseModelData {

  private static final long serialVersionUID = 1L;

  public void setDocumentId(String documentid) {
    set("documentid", documentid);
  }

  public void setId(String id) {
    set("id", id);

  }

  public void setName(String name) {
    set("name", name);
  }

  public String getLabel() {
    return (String) get("label");
  }

  public void setLabel(String label) {
    set("label", label);
        // Recomputes visibleLabel after storing the new label. For example, label "A" with no
        // label2 gives "A"; label "A" with label2 "B" gives "B".
        if (null != getLabel2() && !"".equals(getLabel2()))
          setVisibleLabel(getLabel2());
        else
          setVisibleLabel(getLabel() != null ? getLabel() : "");
  }

  public String getLabel2() {
    return (String) get("label2");
  }
  
  public void setLabel2(String label2) {
    set("label2", label2);
        // Applies the same rule as setLabel, so the two setters may run in either order and the
        // last call leaves visibleLabel matching both values.
        if (null != getLabel2() && !"".equals(getLabel2()))
          setVisibleLabel(getLabel2());
        else
          setVisibleLabel(getLabel() != null ? getLabel() : "");
  }
  
  public void setOpendBy(String opendby) {
    set("opendby", opendby);
  }

  public void setDataSet(String dataset) {
    set("dataset", dataset);
  }

  public void setOpendSince(String opendsince) {
    set("opendsince", opendsince);
  }
  
  public void setStatus(Integer status) {
    set("status", status);
  }

  public void setStatusLabel(String statuslabel) {
    set("statusLabel", statuslabel);
  }

  public String getId() {
    return (String) get("id");
  }

  public String getDocumentId() {
    return (String) get("documentid");
  }

  public String getName() {
    return (String) get("name");
  }

  public String getOpendBy() {
    return (String) get("opendby");
  }

  public String getDataSet() {
    return (String) get("dataset");
  }
  
  public String getOpendSince() {
    return (String) get("opendsince");
  }
  
  public Integer getStatus() {
    return (Integer) get("status");
  }
  
  public String getStatusLabel() {
    return (String) get("statusLabel");
  }

  public void setPath(String path) {
    set("path", path);
  }

  public String getPath() {
    return (String) get("path");
  }
  
  /**
   * Returns null until setLabel or setLabel2 has run at least once, because nothing else sets this
   * property.
   */
  public String getVisibleLabel() {
    return ((String) get("visibleLabel"));
  }

  /**
   * Protected, because visibleLabel is derived from label and label2. Setting it directly would be
   * overwritten by the next call to either label setter.
   */
  protected void setVisibleLabel(String visibleLabel) {
    set("visibleLabel", visibleLabel);
  }

  public void setPersonCreatedBy(String pCreatedBy) {
    set("personCreatedBy", pCreatedBy);
  }

  public String getPersonCreatedBy() {
    return (String) get("personCreatedBy");
  }

}
