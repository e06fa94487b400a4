// Stand-in for the server's shared library: the problems found in a repository.
package de.lanritro.x4.server.shared.problem.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GetProblemsResponse {

    @XmlElement(name = "problem")
    private List<Problem> problems = new ArrayList<>();

    public GetProblemsResponse() {
    }

    public GetProblemsResponse(List<Problem> problems) {
        this.problems = new ArrayList<>(problems);
    }

    public List<Problem> getProblems() {
        return problems;
    }
}
