package de.lanritro.x4frontend.server.service.problems;

import de.lanritro.x4.server.shared.problem.rest.beans.GetProblemsResponse;
import de.lanritro.x4.server.shared.problem.rest.beans.Problem;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

import java.util.List;

/**
 * REST service class for {@link Problem} requests.
 * 
 */
public class ProblemService extends RestServiceWithLogin {

	/** Instance of {@link ProblemService} singleton. */
	public static final ProblemService INSTANCE = new ProblemService();

	private ProblemService() {
		// nop
	}

	/**
	 * Returns the problems of the given repository.
	 * 
	 * @param repository is the Rest of the query-url.
	 * @return a list of problems
	 * @throws ServiceException {@link ServiceException}
	 */
	public List<Problem> getProblems(String repository) throws ServiceException {
		// The repository string is appended to the path as given; the response's problem list is
		// returned as is.
		GetProblemsResponse response = executeGetRequest("problems/" + repository, GetProblemsResponse.class);

		return response.getProblems();
	}

	public void rescan(String repository) throws ServiceException {
		// Triggers a rescan with a GET request; no response body is read.
		executeGetRequest("problems/" + repository + "/rescan");
	}
}
