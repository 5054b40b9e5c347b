/*
 * GXT model data for a document entry: id, name, sort order, open to-do count, to-do status
 * colour, notes count as number and as string, and label2. It also keeps a derived visibleLabel
 * property. That property shows label2 when it is non-empty, otherwise the name, otherwise the
 * empty string.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class DocumentCockpitModel extends BaseModelData {

  private static final long serialVersionUID = 2855405184859700945L;

  public void setId(String id) {
    set("id", id);
  }

  public String getId() {
    return ((String) get("id"));
  }

  public void setName(String name) {
    set("name", name);
        // Recomputes visibleLabel after storing the name. For example, name "Doc" with no label2
        // gives "Doc"; once label2 is "Alt", the name no longer shows.
        if (null != getLabel2() && !"".equals(getLabel2()))
          setVisibleLabel(getLabel2());
        else
          setVisibleLabel(getName() != null ? getName() : "");
  }

  public String getName() {
    return ((String) get("name"));
  }

  public void setSort(Integer sort) {
    set("sort", sort);
  }

  public Integer getSort() {
    return (Integer) get("sort");
  }

  public void setOpenTodo(Integer openTodo) {
    set("opentodo", openTodo);
  }

  public Integer getOpenTodo() {
    return (Integer) get("opentodo");
  }

  public void setTodoStatusColor(String todoStatusColor) {
    set("todostatuscolor", todoStatusColor);
  }

  public String getTodoStatusColor() {
    return (String) get("todostatuscolor");
  }

  public void setNotesCount(Integer notesCount) {
    set("notesCount", notesCount);
  }

  public Integer getNotesCount() {
    return (Integer) get("notesCount");
  }

  /**
   * notesCountStr is stored apart from notesCount, and neither setter updates the other.
   */
  public void setNotesCountStr(String notesCount) {
    set("notesCountStr", notesCount);
  }

  public String getNotesCountStr() {
    return (String) get("notesCountStr");
  }

  public String getLabel2() {
    return (String) get("label2");
  }

  public void setLabel2(String label2) {
    set("label2", label2);
        // Setting label2 to "" or null makes visibleLabel fall back to the name again.
        if (null != getLabel2() && !"".equals(getLabel2()))
          setVisibleLabel(getLabel2());
        else
          setVisibleLabel(getName() != null ? getName() : "");
  }
  
  public String getVisibleLabel() {
    return (String) get("visibleLabel");
  }

  /**
   * Protected, because visibleLabel is derived from name and label2 and is overwritten by the next
   * call to either setter.
   */
  protected void setVisibleLabel(String visibleLabel) {
    set("visibleLabel", visibleLabel);
  }
}
