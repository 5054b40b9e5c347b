/*
 * Shared set-up for the publication tests: before each test it takes a PublicationServiceImpl from
 * its StandIn and signs in as admin, and the helpers use that session to add publications and
 * documents and to read tree levels. Two reflection helpers reach the facade bean. facadeField
 * reads a field by name anywhere up the bean's class chain. facadeAnswersNull replaces the
 * servlet's private pubPlannerFacade with a proxy. jobTypes and names reduce lists to strings for
 * assertions.
 */
package com.velmedex.publication.server;

import com.velmedex.StandIn;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.timer.ServerJobResult;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;

/** Shared set-up of the publication tests: the servlet, an admin session, publications and documents. */
public abstract class PublicationsFixture {

  protected final StandIn standIn = new StandIn();
  protected PublicationServiceImpl svc;
  protected String sid;

  @Before
  public void signIn() throws Exception {
    // Set in @Before, so every test gets a new servlet and session.
    svc = standIn.servlet(PublicationServiceImpl.class);
    sid = standIn.login("admin", "admin");
  }

  protected String publication(String label, String parentID) throws GWTException {
    // An empty id inserts a new publication; the returned string is its id, and parent "0" makes a
    // root.
    return svc.insertUpdatePucPublication(sid, "", label, "", "", "", "", null, 1, 0, "", parentID, null);
  }

  protected String document(String publicationID, String name) throws GWTException {
    // Creates the document in the publication and returns only its id.
    return svc.crateDocumentAndLinkWithMaster(sid, publicationID, "", "", name, "", false,
        new HashMap<String, Object>(), "").getId();
  }

  /** One tree level: the roots for null, else the children of the node. */
  protected List<PubTreeGridItemModel> level(String session, PubTreeGridItemModel node) throws GWTException {
    // Only the session and the node vary; every other argument is fixed.
    return svc.getPublicationList(session, node, false, 0, "", "", "", "", "", false, null);
  }

  /**
   * Returns the first model with the given id, or null when none matches.
   */
  protected PubTreeGridItemModel find(List<PubTreeGridItemModel> models, String id) {
    for (PubTreeGridItemModel m : models) {
      if (m.getId().equals(id)) {
        return m;
      }
    }
    return null;
  }

  /** A field of the facade bean (server jobs, notes, placeholder history: what InDesign servers report). */
  @SuppressWarnings("unchecked")
  protected <T> T facadeField(String name) throws Exception {
    Object bean = standIn.bean(PublishingPlannerFacadeLocal.class);
    // Walks up the superclasses because the field may be declared on a parent class; setAccessible
    // lets a private field be read.
    for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        if (f.getName().equals(name)) {
          f.setAccessible(true);
          return (T) f.get(bean);
        }
      }
    }
    // Reached only when no class in the chain declares the name.
    throw new NoSuchFieldException(name);
  }

  /** Lets the servlet's facade answer null to one method, as the publishing server may; all else goes to the stand-in. */
  static void facadeAnswersNull(StandIn standIn, PublicationServiceImpl servlet, final String method) throws Exception {
    final Object bean = standIn.bean(PublishingPlannerFacadeLocal.class);
    // Only this servlet's field is replaced; other servlet instances keep their own facade.
    Field f = PublicationServiceImpl.class.getDeclaredField("pubPlannerFacade");
    f.setAccessible(true);
    f.set(servlet, Proxy.newProxyInstance(PublicationsFixture.class.getClassLoader(),
        new Class<?>[] {PublishingPlannerFacadeLocal.class}, (proxy, m, args) -> {
          try {
            // The bean's exception is unwrapped so callers see it just as a direct facade call
            // would throw it.
            return m.getName().equals(method) ? null : m.invoke(bean, args);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }));
  }

  protected List<String> jobTypes() throws Exception {
    List<String> r = new ArrayList<String>();
    // The type argument tells facadeField that serverJobs holds ServerJobResult entries.
    for (ServerJobResult job : this.<List<ServerJobResult>>facadeField("serverJobs")) {
      r.add(job.getType());
    }
    return r;
  }

  protected static List<String> names(List<PubTreeGridItemModel> models) {
    List<String> r = new ArrayList<String>();
    for (PubTreeGridItemModel m : models) {
      r.add(m.getVisibleLabel());
    }
    return r;
  }
}
