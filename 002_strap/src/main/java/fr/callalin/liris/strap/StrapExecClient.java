package fr.callalin.liris.strap;

import java.io.File;
import java.io.IOException;

/**
 * This is StrapClient running a program.
 * 
 */
public class StrapExecClient extends StrapClient {
    private Process p;

    public static
    StrapExecClient createStrapExecClient(String command_line, String[] envp,
                                          File pwd, String uri)
    throws IOException {
        Process p = Runtime.getRuntime().exec(command_line, envp, pwd);
        return new StrapExecClient(p, uri);
    }

    public static
    StrapExecClient createStrapExecClient(String command_line, String[] envp,
                                          File pwd)
    throws IOException {
        return createStrapExecClient(command_line, envp, pwd, "strap:///");
    }

    public static
    StrapExecClient createStrapExecClient(String command_line, String[] envp, String uri)
    throws IOException {
        Process p = Runtime.getRuntime().exec(command_line, envp);
        return new StrapExecClient(p, uri);
    }

    public static
    StrapExecClient createStrapExecClient(String command_line, String[] envp)
    throws IOException {
        return createStrapExecClient(command_line, envp, "strap:///");
    }

    public static
    StrapExecClient createStrapExecClient(String command_line, String uri)
    throws IOException {
        Process p = Runtime.getRuntime().exec(command_line);
        return new StrapExecClient(p, uri);
    }

    public static
    StrapExecClient createStrapExecClient(String command_line)
    throws IOException {
        return createStrapExecClient(command_line, "strap:///");
    }
    
    /**
     * The base constructor writes the URI string to the process's input during construction.
     */
    protected StrapExecClient(Process p, String uri)
      throws IOException {
        super(p.getInputStream(), p.getOutputStream(), uri);
	this.p = p;
    }

    public void shutDown() throws IOException {
	p.destroy();
	try {
	    // IOException passes through unchanged; other checked exceptions from the base shutdown
	    // are wrapped in RuntimeException.
	    super.shutDown();
	} catch (IOException e) {
	    throw e;
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }
}
