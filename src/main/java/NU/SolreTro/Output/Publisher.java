/*
 * Abstract sink for Result objects; each subclass decides where results go.
 */
package NU.SolreTro.Output;

public abstract class Publisher {
    public abstract void output(Result result);
}
