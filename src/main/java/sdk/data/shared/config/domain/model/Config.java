package sdk.data.shared.config.domain.model;

/** A collection config; ConfigImpl is the one in use. */
public interface Config {
}
