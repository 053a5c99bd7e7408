/*
 * Prints each Result to standard output as its toString text.
 */
package NU.SolreTro.Output;

public class StdPublisher extends Publisher {

    @Override
    public void output(Result result) {
        System.out.println(result);
    }

}
