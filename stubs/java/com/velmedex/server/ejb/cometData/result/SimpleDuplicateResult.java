// Stand-in for the publishing server: the result of duplicating one tree element (callers read none of its members)
package com.velmedex.server.ejb.cometData.result;

public class SimpleDuplicateResult {
}
