/*
 * Lazily created process-wide singleton with double-checked locking; the volatile field makes the
 * constructed instance visible to other threads.
 */
package app.report;

public class SharedInstance {
    public volatile static SharedInstance instance;
    public static SharedInstance getInstance()
    {
        if(instance == null)
        {
            synchronized(SharedInstance.class)
            {
                if(instance == null)
                {
                    instance = new SharedInstance();
                }
            }
        }
        return instance;
    }
}
