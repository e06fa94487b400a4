// Stand-in for the server's shared library: a business data feature a human task shows.
package de.lanritro.x4.server.shared.casemanagement.humantask;

public class TaskFeature extends TaskBusinessData {
}
