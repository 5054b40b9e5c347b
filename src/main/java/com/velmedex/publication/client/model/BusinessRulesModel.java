/*
 * Tree-node form of the business-rule model, adding a list of child rules, a level and a check
 * flag as model properties.
 */
package com.velmedex.publication.client.model;

import java.util.ArrayList;

public class BusinessRulesModel extends BusinessRulesBasicModel {


  private static final long serialVersionUID = 5433953399119417561L;

  /**
   * Each new node gets its own empty children list and starts unchecked, so getChildren and
   * isChecked never return null on a fresh node. getLevel still fails until setLevel is called.
   */
  public BusinessRulesModel() {
    this.setChildren(new ArrayList<BusinessRulesModel>());
    setChecked(false);
  }

  public ArrayList<BusinessRulesModel> getChildren() {
    return (ArrayList<BusinessRulesModel>) get("children");
  }

  public void setChildren(ArrayList<BusinessRulesModel> children) {
    set("children", children);
  }

  public int getLevel() {
    return (Integer) get("level");
  }

  public void setLevel(int level) {
    set("level", level);
  }

  public Boolean isChecked() {
    return (Boolean) get("check");
  }

  public void setChecked(Boolean check) {
    set("check", check);
  }
}
