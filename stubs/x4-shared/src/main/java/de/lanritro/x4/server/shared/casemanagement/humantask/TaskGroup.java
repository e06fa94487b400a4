// Stand-in for the server's shared library: a business data group a human task shows.
package de.lanritro.x4.server.shared.casemanagement.humantask;

public class TaskGroup extends TaskBusinessData {
}
