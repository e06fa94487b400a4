// Stand-in for the process server: the problems it finds in the files of a repository.
package de.lanritro.x4.server.standin;

import de.lanritro.x4.server.shared.problem.rest.beans.Problem;
import de.lanritro.x4.server.shared.problem.rest.beans.ProblemDescription;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryMembership;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A file listed in a project but gone is a warning; a file of an XML type (or starting with "<") that is not
 * well-formed XML is an error; an empty file of an XML type is a warning.
 */
final class Problems {

    private static final Set<FileType> XML_TYPES = EnumSet.of(FileType.bpm, FileType.wrf, FileType.pld, FileType.xml,
            FileType.xsd, FileType.xsl, FileType.stm, FileType.wsinc, FileType.svg);

    private Problems() {
    }

    static List<Problem> scan(ProjectStore store, String repository) throws IOException {
        List<Problem> problems = new ArrayList<>();
        for (Project project : store.projects(repository)) {
            for (RepositoryPath path : project.getAllRepositoryMembershipPaths()) {
                if (path.getRepositoryMembership() == RepositoryMembership.DELETED) {
                    problems.add(problem(path, ProblemDescription.Type.WARNING,
                            "The project lists " + path.toProjectPathString() + ", which does not exist."));
                } else if (path.isFile()) {
                    check(path, store.read(repository, path.getProject(), path.getProjectSegments()), problems);
                }
            }
        }
        return problems;
    }

    private static void check(RepositoryPath path, byte[] content, List<Problem> problems) {
        boolean xmlType = XML_TYPES.contains(path.getFileType());
        String text = new String(content, StandardCharsets.UTF_8).strip();
        if (text.isEmpty()) {
            if (xmlType) {
                problems.add(problem(path, ProblemDescription.Type.WARNING, "The file is empty."));
            }
            return;
        }
        if (!xmlType && !text.startsWith("<") || path.getFileType().isBinary()) {
            return;
        }
        try {
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.newSAXParser().parse(new ByteArrayInputStream(content), new DefaultHandler());
        } catch (SAXParseException e) {
            problems.add(problem(path, ProblemDescription.Type.ERROR,
                    "Line " + e.getLineNumber() + ": " + e.getMessage()));
        } catch (SAXException | ParserConfigurationException | IOException e) {
            problems.add(problem(path, ProblemDescription.Type.ERROR, String.valueOf(e.getMessage())));
        }
    }

    private static Problem problem(RepositoryPath path, ProblemDescription.Type type, String text) {
        return new Problem(path, new ProblemDescription(type, text));
    }
}
