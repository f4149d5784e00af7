// Stand-in for the ti.ga module's binding class (a Titanium module of its own, not part of this project).
package ti.ga;

public class TigaBootstrap
{
	// The binding class that the V8 runtime is given for this module; nothing else is used.
}
