/*
 * GXT model data for a business rule: id, name, plugin, an active flag, a description and a set of
 * needs flags. All of them are stored as named properties in the BaseModelData property map, not
 * in Java fields. Each getter casts the stored value back to its type, so a value stored under the
 * same key with another type fails on read.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModelData;

public class BusinessRulesBasicModel extends BaseModelData {

  private static final long serialVersionUID = 4675764456848146444L;

  /**
   * The stored Integer is unboxed to int, so reading before setId has stored a value fails with a
   * NullPointerException instead of returning 0.
   */
  public int getId() {
    return (Integer) get("id");
  }

  public void setId(int id) {
    set("id", id);
  }

  public String getName() {
    return (String) get("name");
  }

  public void setName(String name) {
    set("name", name);
  }

  public String getPlugin() {
    return (String) get("plugin");
  }

  public void setPlugin(String plugin) {
    set("plugin", plugin);
  }

  /**
   * This flag getter and the needs getters below return Boolean, not boolean, so they return null
   * for a flag that was never set. Callers that use them directly in a condition must set the flag
   * first or check for null.
   */
  public Boolean isActive() {
    return (Boolean) get("active");
  }

  public void setActive(Boolean active) {
    set("active", active);
  }

  public String getDescription() {
    return (String) get("description");
  }

  public void setDescription(String description) {
    set("description", description);
  }

  /**
   * Each needs flag is independent, and no setter here changes another flag.
   */
  public Boolean isNeedsCometGroups() {
    return (Boolean) get("needsCometGroups");
  }

  public void setNeedsCometGroups(Boolean needsCometGroups){
    set("needsCometGroups", needsCometGroups);
  }

  public Boolean isNeedsPlaceholders() {
    return (Boolean) get("needsPlaceholders");
  }

  public void setNeedsPlaceholders(Boolean needsPlaceholders){
    set("needsPlaceholders", needsPlaceholders);
  }

  public Boolean isNeedsSpreads() {
    return (Boolean) get("needsSpreads");
  }

  public void setNeedsSpreads(Boolean needsSpreads){
    set("needsSpreads", needsSpreads);
  }

  public Boolean isNeedsElements() {
    return (Boolean) get("needsElements");
  }

  public void setNeedsElements(Boolean needsElements){
    set("needsElements", needsElements);
  }

  public Boolean isNeedsProductsSelection() {
    return (Boolean) get("needsProductsSelection");
  }

  public void setNeedsProductsSelection(Boolean needsProductsSelection){
    set("needsProductsSelection", needsProductsSelection);
  }

  public Boolean isNeedsPlanning() {
    return (Boolean) get("needsPlanning");
  }

  public void setNeedsPlanning(Boolean needsPlanning){
    set("needsPlanning", needsPlanning);
  }

  public Boolean isNeedsParameters() {
    return (Boolean) get("needsParameters");
  }

  public void setNeedsParameters(Boolean needsParameters){
    set("needsParameters", needsParameters);
  }
}
