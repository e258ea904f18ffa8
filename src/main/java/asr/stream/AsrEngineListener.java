package asr.stream;

public interface AsrEngineListener {
}
