/*
 * Stand-in for the outside data-source program that SesameStrapExecClient and
 * JenaStrapExecClient spawn: it serves the RDF/XML file named on its command line
 * over STRAP on its standard input and output, through this project's own
 * SesameStrapHandler on an in-memory Sesame repository (the file is not written back).
 * Run with the 002_strap classpath: java -cp "CLASSPATH" stubs/SourceRdfStrap.java FILE.rdf
 */
import fr.callalin.liris.strap.StrapBase;
import fr.callalin.liris.strap.sesame.SesameStrapHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.openrdf.sesame.Sesame;
import org.openrdf.sesame.admin.DummyAdminListener;
import org.openrdf.sesame.config.RepositoryConfig;
import org.openrdf.sesame.constants.RDFFormat;
import org.openrdf.sesame.repository.local.LocalRepository;
import org.openrdf.sesame.sailimpl.memory.RdfRepositoryConfig;

public class SourceRdfStrap {
  public static void main(String[] args) throws Exception {
    // standard output carries the protocol alone
    OutputStream out = new FileOutputStream(FileDescriptor.out);
    System.setOut(System.err);
    RepositoryConfig repConfig = new RepositoryConfig("source");
    repConfig.addSail(new RdfRepositoryConfig());
    repConfig.setWorldReadable(true);
    repConfig.setWorldWriteable(true);
    LocalRepository rep = Sesame.getService().createRepository(repConfig);
    File f = new File(args[0]);
    rep.addData(f, f.toURI().toString(), RDFFormat.RDFXML, false, new DummyAdminListener());
    // the client's first string is its URI
    StrapBase.recv_str(System.in);
    new SesameStrapHandler(rep.getGraph(), System.in, out, f.getName()).handle();
  }
}
