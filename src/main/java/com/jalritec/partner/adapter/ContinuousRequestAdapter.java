package com.jalritec.partner.adapter;

/**
 * Holds the id of the rider whose request is in hand; RealTimeActivity chats with that user.
 */
public class ContinuousRequestAdapter {
    public static String userID;
}
