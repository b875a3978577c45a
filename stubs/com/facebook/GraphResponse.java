package com.facebook;

/**
 * Stand-in for the Facebook SDK, whose Graph service is not rebuilt: the answer's envelope.
 */
public class GraphResponse {
    GraphResponse() {
    }
}
