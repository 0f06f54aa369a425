/*
 * Declares MyFirebaseMessagingService as an empty class with no members.
 */
package com.lorverio.smartmovepro2.servicios;

public class MyFirebaseMessagingService {}
