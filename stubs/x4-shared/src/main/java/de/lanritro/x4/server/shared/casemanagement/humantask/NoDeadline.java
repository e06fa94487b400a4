// Stand-in for the server's shared library: a human task without a deadline.
package de.lanritro.x4.server.shared.casemanagement.humantask;

public class NoDeadline extends Deadline {
}
