// Stand-in for the publishing server: a work item (an object running through a workflow process; callers read none of its members)
package com.velmedex.server.entities.cometStandard.report.workflow;

public class WfmWorkitem {
}
