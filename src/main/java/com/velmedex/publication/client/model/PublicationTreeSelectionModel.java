/*
 * Overrides the SimpleModel type accessors so the type is kept under the "type" key of the
 * property map.
 */
package com.velmedex.publication.client.model;

public class PublicationTreeSelectionModel extends SimpleModel  {
	
	private static final long serialVersionUID = 4210823448436509677L;

	@Override
	public void  setType(String type) {
		set ("type", type);
	}
	
	@Override
	public String  getType() {
		return (String) get("type");
	}
}
