// Stand-in for the server's shared library: a problem the server found in a file.
package de.lanritro.x4.server.shared.problem.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "path", "problemDescription" })
public class Problem {

    private RepositoryPath path;

    private ProblemDescription problemDescription;

    public Problem() {
    }

    public Problem(RepositoryPath path, ProblemDescription problemDescription) {
        this.path = path;
        this.problemDescription = problemDescription;
    }

    public RepositoryPath getPath() {
        return path;
    }

    public ProblemDescription getProblemDescription() {
        return problemDescription;
    }
}
