// Stand-in for the publishing server: the outcome (code, message) of removing one job from a queue
package com.velmedex.cas.server;

public class Result {
    public int resultCode;
    public String errorMessage;
}
