// Stand-in for the publishing server: the facade bean, joining the areas of the chain.
package com.velmedex.server.ejb.facade;

import javax.ejb.Local;
import javax.ejb.Singleton;

@Singleton
@Local(PublishingPlannerFacadeLocal.class)
public class PublishingPlannerFacadeBean extends FacadePublicationExtrasArea {
}
