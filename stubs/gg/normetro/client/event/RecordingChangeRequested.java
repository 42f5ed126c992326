// Stand-in for the client's event asking to start or stop a screen recording; a subscriber may cancel it.
package gg.normetro.client.event;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RecordingChangeRequested
{
	private boolean cancelled;
}
