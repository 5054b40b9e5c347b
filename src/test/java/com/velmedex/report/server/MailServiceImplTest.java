/*
 * Checks that the mail service returns, as a task's recipients, the persons of the teams added to
 * it, each rendered as name and address. An unknown task id must raise a GWTException. The task
 * used is the first task of the first process that the facade lists for the admin session.
 */
package com.velmedex.report.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velmedex.StandIn;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The mail recipients of a task are the persons of its teams. */
public class MailServiceImplTest {

  private final StandIn s = new StandIn();
  private final MailServiceImpl mail = s.servlet(MailServiceImpl.class);

  @Test
  public void recipientsAreThePersonsOfTheTeamsOfTheTask() throws Exception {
    String sid = s.login("admin", "admin");
    PublishingPlannerFacadeLocal facade = s.bean(PublishingPlannerFacadeLocal.class);
    WfmTodo todo = facade.getTodosByProcessId(sid, facade.getAllProcessess(sid).get(0).getId()).get(0);
    // Adds teams 21 and 22 to the task, from which the recipients are drawn.
    facade.addTeamsToTodo(sid, todo.getId(), Arrays.asList("21", "22"), false);
    List<String> recipients = new ArrayList<String>();
    for (PersonModel p : mail.getMailRecipientsForToDo(sid, todo.getId())) {
      recipients.add(p.getName() + " <" + p.getMail() + ">");
    }
    // The expected list is compared with equals, so the order in which the service returns the
    // persons is checked as well.
    assertEquals(Arrays.asList("Anna Admin <admin@velmedex.example>", "Erik Editor <editor@velmedex.example>",
        "Gina Guest <guest@velmedex.example>"), recipients);
    try {
      mail.getMailRecipientsForToDo(sid, "no-such-task");
      fail();
    } catch (GWTException e) {
      assertTrue(e.getMessage().contains("Unknown task"));
    }
  }
}
