/*
 * ParamModel that also counts joined publications and documents, stored under the keys pubCount
 * and docCount.
 */
package com.velmedex.publication.client.model;

public class DeletedParamModel extends ParamModel {

  private static final long serialVersionUID = 1L;

  /**
   * Sets both counts to 0, so a new instance returns 0 rather than null from the count getters.
   */
  public DeletedParamModel() {
    this.setJoinedDocCount(0);
    this.setJoinedPubCount(0);
  }

  public Integer getJoinedPubCount() {
    return (Integer) get("pubCount");
  }

  public Integer getJoinedDocCount() {
    return (Integer) get("docCount");
  }

  public void setJoinedPubCount(Integer size) {
    set("pubCount", size);
  }

  public void setJoinedDocCount(Integer size) {
    set("docCount", size);
  }

}
