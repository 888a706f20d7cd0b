/*
 * Stand-in for the SessionM SDK's MessageData (com.sessionm.api.message.data): a message of the
 * rewards service. Messages are not rebuilt, so none is ever made.
 */
package com.sessionm.api.message.data;

public class MessageData {
}
